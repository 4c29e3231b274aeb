/*
 * Builds full request URLs by joining a configurable host with a request path.
 */
package com.renvato.project;

/**
 * 接口地址配置，HOST 取自系统属性 "api.host"（不带末尾斜杠）
 */
public class ApiConfig {

    public static String HOST = System.getProperty("api.host", "http://localhost:8080");

    /**
     * 拼接完整地址，"?s=..." 与 "/?s=..." 两种写法都可
     */
    public static String appendHost(String path) {
        // A slash is added only when the path lacks one, so ?s=a and /?s=a both become HOST plus
        // /?s=a. HOST is read on every call, so reassigning it affects later requests.
        return HOST + (path.startsWith("/") ? "" : "/") + path;
    }
}

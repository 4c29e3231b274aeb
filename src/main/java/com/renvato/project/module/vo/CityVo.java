/*
 * Pairs a name with its list of city names. Unlike its neighbours, it does not extend BaseVo.
 */
package com.renvato.project.module.vo;

import java.util.List;

public class CityVo {
    public String name;  //地址
    public List<String> cities;  //城市
}

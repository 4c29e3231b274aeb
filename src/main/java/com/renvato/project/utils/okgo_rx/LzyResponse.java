/*
 * Generic serializable response envelope: a numeric status code, a message and a typed payload,
 * printed over several lines by toString.
 */
package com.renvato.project.utils.okgo_rx;

import java.io.Serializable;

public class LzyResponse<T> implements Serializable {

    private static final long serialVersionUID = 5213230387175987834L;

    public int code;
    public String msg;
    public T data;

    @Override
    public String toString() {
        return "LzyResponse{" +
                "\n\tcode=" + code +
                "\n\tmsg='" + msg + '\'' +
                "\n\tdata=" + data +
                "\n}";
    }

}

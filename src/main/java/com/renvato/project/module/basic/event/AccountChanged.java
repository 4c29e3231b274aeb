/*
 * Event carrying one public int sign, set at construction.
 */
package com.renvato.project.module.basic.event;

public class AccountChanged {

    public AccountChanged(int sign) {
        this.sign = sign;
    }

    public int sign;
}

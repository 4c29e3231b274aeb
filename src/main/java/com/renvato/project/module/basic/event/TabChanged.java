/*
 * Event carrying one public int tab value, set at construction.
 */
package com.renvato.project.module.basic.event;

public class TabChanged {

    public int tab;

    public TabChanged(int tab) {
        this.tab = tab;
    }
}

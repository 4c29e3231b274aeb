/*
 * Event carrying one public int tab value, set at construction.
 */
package com.renvato.project.module.basic.event;

public class ToggleChanged {

    public int tab;

    public ToggleChanged(int tab) {
        this.tab = tab;
    }
}

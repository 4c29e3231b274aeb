/*
 * Int codes for account events, in two groups: 10010 to 10013 and 20010 to 20012.
 */
package com.renvato.project.module.basic.event;

public interface AccountIml {

    int ACCOUNT_REQISTER = 10010;
    int ACCOUNT_LOGIN = 10011;
    int ACCOUNT_QUIT = 10012;
    int ACCOUNT_EDIT_AVATOR = 10013;


    int ACCOUNT_CHANGE_BRAND = 20010;
    int ACCOUNT_FINISH_EXAM = 20011;
    int ACCOUNT_REACH_EXAM = 20012;
}

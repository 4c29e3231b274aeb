/*
 * Int codes 1001 to 1004 for exam events.
 */
package com.renvato.project.module.basic.event;

public interface ExamIml {
    int SIGN_EXAM_SUBMIT_SUCCESS = 1001;
    int SIGN_EXAM_RETRY = 1002;
    int SIGN_EXAM_FROCE_FINISH = 1003;
    int SIGN_EXAM_PASSING = 1004;
}

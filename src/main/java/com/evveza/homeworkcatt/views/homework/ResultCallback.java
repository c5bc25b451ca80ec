package com.evveza.homeworkcatt.views.homework;

/**
 * The type of the callback that CorrectingWorkFragment keeps for its host; it declares nothing.
 */
public interface ResultCallback {
}

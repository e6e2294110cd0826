/*
 * Callback interface with start, a doWork that takes any arguments, and an end that takes an
 * array.
 */
package com.utils;

public interface CallBack {
    void doWork(Object... ob);

    void start();

    void end(Object[] os);
}

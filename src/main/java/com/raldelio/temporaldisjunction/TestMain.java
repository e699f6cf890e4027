/*
 * Declares a standalone main entry point that may throw any exception.
 */
package com.raldelio.temporaldisjunction;

public class TestMain {
    public static void main(String[] args) throws Exception {
    }
}

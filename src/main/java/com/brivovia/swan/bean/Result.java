/*
 * Response payload holding a success flag, which toString prints as "Result [success=...]".
 */
package com.brivovia.swan.bean;

public class Result {
    public boolean success;

    @Override
    public String toString() {
        return "Result [success=" + success + "]";
    }
}

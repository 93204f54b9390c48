/*
 * Push environments that SwanManager.setMode maps onto the push library's Mode values.
 */
package com.brivovia.swan.enums;

public enum SwanMode{
    TEST,PREVIEW,ONLINE
}

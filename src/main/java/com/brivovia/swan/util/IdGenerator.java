/*
 * Produces numeric ids from the current time plus a shared counter that cycles through 1 to 9999.
 */
package com.brivovia.swan.util;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {
	public static AtomicInteger mCacheInt = new AtomicInteger(1);
	
	public static Long getBigIntId() {
		long currentMillis = System.currentTimeMillis();
		int counter = mCacheInt.getAndIncrement();
    	if(mCacheInt.get()>9999){
    		mCacheInt.set(1);
    	}
		// E.g. millis 1700 and counter 5 give 17000005, leaving four decimal digits for the
		// counter.
		return currentMillis * 10000 + counter;
	}
	
	public static int getIntId(){
		long currentMillis = System.currentTimeMillis();
		int counter = mCacheInt.getAndIncrement();
    	if(mCacheInt.get()>9999){
    		mCacheInt.set(1);
    	}
		return (int) (currentMillis / 10000) + counter;
	}
}

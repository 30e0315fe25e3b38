/*
 * Holds one lazily created shared instance with a public mutable field status; getInstance creates it
 * on first call and returns that same instance after.
 */
package com.jallebex.util;

public class RuleExecuteSingleton {
	 private static volatile RuleExecuteSingleton single_instance = null;
	  
	    // state of the last rule run started: running, completed or failed
	    public String status;
	  
	    // private constructor restricted to this class itself
	    private RuleExecuteSingleton()
	    {
	    	if(single_instance!=null){
	            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
	    	}
	    }
	  
	    // static method to create instance of Singleton class
	    public static RuleExecuteSingleton getInstance()
	    {
	        if (single_instance == null) 
	        synchronized (RuleExecuteSingleton.class) {
	            // Rechecked under the lock so two threads that both saw null don't each create an
	            // instance.
	            if (single_instance == null) 
	                single_instance = new RuleExecuteSingleton();
	        }
	        return single_instance;
	    }
	    /**
	     * Returns the shared instance in place of this one.
	     */
	    protected RuleExecuteSingleton readResolve() {
	        return getInstance();
	    }
}

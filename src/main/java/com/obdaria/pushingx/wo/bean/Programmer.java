/*
 * Two public fields, a name and an age; unlike the other beans here, it is not Serializable.
 */
package com.obdaria.pushingx.wo.bean;

public class Programmer{
	
    public String name;
    public int age;
	
}

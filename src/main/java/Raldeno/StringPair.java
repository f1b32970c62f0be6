/*
 * Mutable name and value strings; the no-argument constructor starts both empty.
 */
package Raldeno;

class StringPair 
{
	public String name;
	public String value;
	public StringPair() 
	{
		this.name = new String("");
		this.value = new String("");
	}
	public StringPair(String name, String value) 
	{
		this.name = name;
		this.value = value;
	}
}

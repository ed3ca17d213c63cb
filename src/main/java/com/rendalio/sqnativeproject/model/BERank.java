/*
 * Plain record for one ranking entry, with every field kept as a string.
 */
package com.rendalio.sqnativeproject.model;

public class BERank {

	public String nickname;
	public String headImage;
    public String sum;
    public String phone ;
	public String userId;
}

/*
 * Lists the POST and GET request methods, each carrying its name string in typeName.
 */
package com.torleren.platform.common;

public enum PostType {
	POST("POST"),
	GET("GET");
	public String  typeName;
	PostType(String name){
		typeName = name;
	}
}

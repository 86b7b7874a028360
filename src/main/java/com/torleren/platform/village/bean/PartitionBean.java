/*
 * Holds a partition's name and id as public fields.
 */
package com.torleren.platform.village.bean;

/**
 *分区 实体类
 */
public class PartitionBean{
	public String name;
	public String id;
}

/*
 * Stand-in for Baidu trace's DeleteEntityResponse: the answer to deleting an entity. The stand-in client makes
 * no such request; the type exists for OnEntityListener.
 */
package com.baidu.trace.api.entity;

public class DeleteEntityResponse {
}

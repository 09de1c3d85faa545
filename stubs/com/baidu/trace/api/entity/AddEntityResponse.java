/*
 * Stand-in for Baidu trace's AddEntityResponse: the answer to adding an entity. The stand-in client makes
 * no such request; the type exists for OnEntityListener.
 */
package com.baidu.trace.api.entity;

public class AddEntityResponse {
}

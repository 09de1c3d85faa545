/*
 * Stand-in for Baidu trace's SearchResponse: the answer to an entity search by keyword. The stand-in client makes
 * no such request; the type exists for OnEntityListener.
 */
package com.baidu.trace.api.entity;

public class SearchResponse {
}

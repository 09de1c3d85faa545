/*
 * Stand-in for Baidu trace's PolygonSearchResponse: the answer to a search for entities in a polygon. The stand-in client makes
 * no such request; the type exists for OnEntityListener.
 */
package com.baidu.trace.api.entity;

public class PolygonSearchResponse {
}

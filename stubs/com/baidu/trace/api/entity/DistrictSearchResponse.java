/*
 * Stand-in for Baidu trace's DistrictSearchResponse: the answer to a search for entities in a district. The stand-in client makes
 * no such request; the type exists for OnEntityListener.
 */
package com.baidu.trace.api.entity;

public class DistrictSearchResponse {
}

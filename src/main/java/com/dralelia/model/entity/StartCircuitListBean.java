/*
 * Models the start-station reply as cities, each with its circuits holding one start name. Every
 * level implements Serializable, because serializing the outer object also serializes each
 * DataBean and CircuitsBean it holds.
 */
package com.dralelia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Coach start stations (command 1010), parsed by Gson and passed on as the "circuitList" extra.
 */
public class StartCircuitListBean implements Serializable {
    private String msg;
    /**
     * This is null when the reply has no data field, and the same holds for circuits inside each
     * city.
     */
    private List<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String city_name;
        private List<CircuitsBean> circuits;

        public String getCity_name() {
            return city_name;
        }

        public List<CircuitsBean> getCircuits() {
            return circuits;
        }

        public static class CircuitsBean implements Serializable {
            private String start;

            public String getStart() {
                return start;
            }
        }
    }
}

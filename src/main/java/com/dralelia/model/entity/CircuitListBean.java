/*
 * Mirrors the reply of command 1008 as a three-level tree: a list of cities, each with its list of
 * lines, and each line with an id, its two ends and a ticket address. Gson fills the private
 * fields by reflection, so the classes have only getters. Every nested class is Serializable too,
 * because putting the outer object in an Intent extra serializes the whole tree.
 */
package com.dralelia.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Coach lines from one start station (command 1008), parsed by Gson and passed on as the
 * "circuitList" extra.
 */
public class CircuitListBean implements Serializable {
    private String msg;
    /**
     * Null when the reply has no "data" key; an empty array gives an empty list.
     */
    private List<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Static nested classes let Gson create each level without an enclosing instance.
     */
    public static class DataBean implements Serializable {
        private String city_name;
        private List<CircuitsBean> circuits;

        public String getCity_name() {
            return city_name;
        }

        public List<CircuitsBean> getCircuits() {
            return circuits;
        }

        /**
         * One line from the city's start; start_ticket_address is where its tickets are collected
         * at the start.
         */
        public static class CircuitsBean implements Serializable {
            private String id;
            private String start;
            private String end;
            private String start_ticket_address;

            public String getId() {
                return id;
            }

            public String getStart() {
                return start;
            }

            public String getEnd() {
                return end;
            }

            public String getStart_ticket_address() {
                return start_ticket_address;
            }
        }
    }
}

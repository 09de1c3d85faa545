/*
 * A single eagerly created instance whose two reportEvent overloads have empty bodies, so calls to
 * them are accepted and have no effect.
 */
package com.taobao.hotfix.util;

/**
 * report
 *
 */
public class ReportManager {

    private static ReportManager INSTANCE = new ReportManager();

    private ReportManager(){}

    public static ReportManager getInstance(){
        return INSTANCE;
    }

    public void reportEvent(String module, String eventName, String message){
    }


    public void reportEvent(String module, String eventName, String message, String arg1, String arg2){
    }

}

package com.dralelia.control.download;

public class AppVersion {
	//外部存储下的目录名
	public static String picturesDirName = "95128pictures";
	public static String photographDirName = "95128photograph";
	public static int pictureType;
	public static int photographType;
}

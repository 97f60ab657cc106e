/*
 * Holds the release server base address; request classes such as SignApi append their endpoint
 * paths to it.
 */
package com.dralato.release.api;

public class Url {
    //发行服务器地址，以 "/" 结尾，接口路径直接拼在后面
    public static final String BASE_URL = "https://release.platform.example/";
}

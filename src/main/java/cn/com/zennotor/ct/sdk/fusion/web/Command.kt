package cn.com.zennotor.ct.sdk.fusion.web

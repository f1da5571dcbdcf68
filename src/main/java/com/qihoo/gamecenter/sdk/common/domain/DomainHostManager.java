package com.qihoo.gamecenter.sdk.common.domain;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.util.CommonUtils;
import com.qihoo.gamecenter.sdk.common.util.FileUtils;
import com.qihoo.gamecenter.sdk.common.util.IoUtils;
import com.qihoo.gamecenter.sdk.common.util.Logger;
import com.qihoo.stat.QHStatDo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONObject;

public class DomainHostManager {
    private static final String TAG = "DomainHostManager";

    private static DomainHostManager instance = null;
    private Context appContext = null;
    private Random random = null;

    private HashMap domains = new HashMap();
    private Object domainLock = new Object();
    private boolean fetched = false;

    private HashSet reportedHijacks = new HashSet();
    private Object hijackLock = new Object();

    private DomainHostManager(Context context){
        this.appContext = null;
        if(null != context){
            this.appContext = context.getApplicationContext();
        }

        init();
    }

    public static synchronized DomainHostManager getInstance(Context context){
        if(null == instance){
            instance = new DomainHostManager(context);
        }
        if(instance.domains.isEmpty()){
            instance.init();
        }
        return instance;
    }

    private void parseHosts(JSONObject jsonObject){
        try {
            Iterator keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                JSONObject value = jsonObject.getJSONObject(key);
                DomainHosts hosts = new DomainHosts();
                hosts.setDomain(key);
                hosts.parseJson(value);
                domains.put(key, hosts);
            }
        }catch(Throwable e){
            Logger.error(TAG, "load json error!", e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private void init(){
        loadHostFile();
        initRandom();
    }

    private DomainHosts.Carrier getCarrier(){
        Logger.debug(TAG, "get sp type...");
        try {
            TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            int simState = telephonyManager.getSimState();
            Logger.debug(TAG, "simState=", simState);
            if (TelephonyManager.SIM_STATE_READY != simState) {
                Logger.debug(TAG, "sim card not ready!");
                return null;
            }
            String spCode = telephonyManager.getSimOperator();
            DomainHosts.Carrier carrier = carrierOf(spCode);
            if (null == carrier) {
                spCode = telephonyManager.getSubscriberId();
                carrier =  carrierOf(null == spCode || spCode.length() < 5 ? spCode : spCode.substring(0, 5));
            }
            return carrier;
        }catch(Throwable t){
            t.printStackTrace();
        }
        return null;
    }

    private DomainHosts.Carrier carrierOf(String spCode){
        DomainHosts.Carrier carrier = null;
        if (!TextUtils.isEmpty(spCode)) {
            if ("46000".equals(spCode) || "46002".equals(spCode) || "46007".equals(spCode)) {
                carrier = DomainHosts.Carrier.CHINA_MOBILE;
            } else if ("46001".equals(spCode)) {
                carrier = DomainHosts.Carrier.CHINA_UNICOM;
            } else if ("46003".equals(spCode)) {
                carrier = DomainHosts.Carrier.CHINA_TELECOM;
            }
        }
        return carrier;
    }

    private String extractHost(String uri){
        String host = null;
        if(!TextUtils.isEmpty(uri)){
            try {
                URL url = new URL(uri);
                host = url.getHost();
            }catch(Throwable th){
                th.printStackTrace();
            }
        }
        return host;
    }

    private void initRandom(){
        if(null == random){
            int seed = 0;
            try {
                String imei = CommonUtils.getImei(appContext);
                int digits = Math.min(imei.length(), 6);
                imei = imei.substring(imei.length() - digits, imei.length());
                seed = Integer.parseInt(imei);
            }catch(Exception t){/* keep the default seed */}

            random = new Random(System.currentTimeMillis() + System.identityHashCode(this) + seed);
        }
    }

    private void loadHostFile(){
        JSONObject jsonObject = readHostFile();
        if(null == jsonObject){
            writeDefaultHostFile();
            jsonObject = readHostFile();
        }

        if(null != jsonObject){
            parseHosts(jsonObject);
        }
    }

    private boolean markHijackReported(String flag){
        boolean mark = false;
        if(!TextUtils.isEmpty(flag)){
            synchronized(hijackLock){
                if(!reportedHijacks.contains(flag)){
                    reportedHijacks.add(flag);
                    mark = true;
                }
            }
        }
        return mark;
    }

    private JSONObject readHostFile(){
        JSONObject jsonObject = null;
        String path = getHostFilePath();
        File file = new File(path);
        if(file.exists()){
            try {
                String fileContent = FileUtils.readFileToString(file);
                if (!TextUtils.isEmpty(fileContent)) {
                    jsonObject = new JSONObject(fileContent);
                }
            }catch(Throwable e){
                Logger.error(TAG, "", e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    private String getHostFilePath(){
        String hostDir = appContext.getFilesDir().getAbsolutePath() + File.separator + "qihoo_h" + File.separator;
        File hostDirFile = new File(hostDir);
        if(!hostDirFile.exists()){
            hostDirFile.mkdirs();
        }
        String filePath = hostDir + File.separator + "domainHosts";
        Logger.debug(TAG, "host file path: ", filePath);
        return filePath;
    }

    private void writeDefaultHostFile(){
        String defaultJson = "{\"games.example\":{\"u\":[\"203.0.113.1\"],\"t\":[\"203.0.113.2\"],\"o\":[\"203.0.113.2\"],\"m\":[]},\"open-service.example\":{\"u\":[\"203.0.113.3\"],\"t\":[\"203.0.113.4\"],\"o\":[],\"m\":[\"203.0.113.5\"]},\"social.example\":{\"u\":[\"203.0.113.6\"],\"t\":[\"203.0.113.7\"],\"o\":[],\"m\":[\"203.0.113.8\"]},\"service.example\":{\"u\":[\"203.0.113.6\"],\"t\":[\"203.0.113.7\"],\"o\":[],\"m\":[\"203.0.113.8\"]},\"background.social.example\":{\"u\":[\"203.0.113.9\"],\"t\":[\"203.0.113.10\"],\"o\":[],\"m\":[\"203.0.113.8\"]},\"login.example\":{\"u\":[],\"t\":[\"203.0.113.11\"],\"o\":[\"203.0.113.12\"],\"m\":[\"203.0.113.13\"]},\"messages.games.example\":{\"u\":[\"203.0.113.14\"],\"t\":[\"203.0.113.15\"],\"o\":[\"203.0.113.15\"],\"m\":[]},\"sdk.example\":{\"u\":[\"203.0.113.1\"],\"t\":[\"203.0.113.2\"],\"o\":[\"203.0.113.2\"],\"m\":[]}}";

        FileOutputStream fos = null;
        try{
            String filePath = getHostFilePath();
            File file = new File(filePath);
            file.createNewFile();
            fos = new FileOutputStream(file);
            IoUtils.write(defaultJson, fos);
        }catch(Throwable th){
            Logger.error(TAG, "create default Host file failed!", th.getLocalizedMessage());
            th.printStackTrace();
        }finally{
            if(null != fos){
                IoUtils.close(fos);
            }
        }
    }

    public String getIp(String host){
        if(null == appContext){
            return null;
        }

        String domain = extractHost(host);
        if(TextUtils.isEmpty(domain)){
            return null;
        }

        synchronized (domainLock){
            if(!domains.containsKey(domain)){
                return null;
            }
            DomainHosts domainHosts = (DomainHosts) domains.get(domain);
            if(null == domainHosts){
                return null;
            }
            String randomIp = null;
            if(ConnectivityManager.TYPE_WIFI != CommonUtils.getNetworkType(appContext)){
                DomainHosts.Carrier carrier = getCarrier();
                if(null != carrier){
                    randomIp = domainHosts.getIpForCarrier(carrier, random);
                }
            }
            if(TextUtils.isEmpty(randomIp)){
                randomIp = domainHosts.getRandomIp(random);
            }

            Logger.debug(TAG, "host ip is ", randomIp);
            return randomIp;
        }
    }

    public boolean markFetched(){
        synchronized(domainLock){
            if(!fetched){
                fetched = true;
                return true;
            }
            return false;
        }
    }

    // if happened hijack, return true.
    public boolean isHijacked(String uri){
        if(null == appContext){
            return false;
        }

        String domain = extractHost(uri);
        if(TextUtils.isEmpty(domain)){
            return false;
        }

        if(!domains.containsKey(domain)){
            return false;
        }

        String recordedIp = CommonUtils.getDnsIp(domain);
        if(TextUtils.isEmpty(recordedIp)){
            return false;
        }
        DomainHosts domainHosts = (DomainHosts)domains.get(domain);
        if(domainHosts.containsIp(recordedIp)){
            return false;
        }

        String flag = domain + "_" + recordedIp;
        if(markHijackReported(flag)){
            HashMap dataMap = new HashMap();
            dataMap.put("domain_name", domain);
            dataMap.put("dns_ip", recordedIp);
            QHStatDo.event("360sdk_common_domain_name_hijack", dataMap);
        }
        return true;
    }

}

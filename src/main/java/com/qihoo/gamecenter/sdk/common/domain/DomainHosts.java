package com.qihoo.gamecenter.sdk.common.domain;

import com.qihoo.gamecenter.sdk.common.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class DomainHosts {
    private static final String TAG = "DomainHosts";

    public static enum Carrier{
        CHINA_UNICOM, CHINA_TELECOM, CHINA_MOBILE, OTHER, SP_COUNT
    };

    // the domain name
    private String domain = null;
    // the ip list
    private ArrayList ips = new ArrayList();

    private class HostSpRange{
        // the start index of ips
        public int start = -1;
        // the ip count
        public int count = -1;
    };

    // the sps for ip
    // size of spRanges always equals with TOTAL count of SPs
    private ArrayList spRanges = new ArrayList();

    private void appendIps(JSONArray jsonArray, List ips){
        if(null == jsonArray || null == ips){
            return;
        }
        try {
            int ipCount = jsonArray.length();
            if (ipCount > 0) {
                for (int i = 0; i < ipCount; i++) {
                    ips.add(jsonArray.getString(i));
                }
            }
        }catch(Throwable th){
            th.printStackTrace();
        }
    }

    public DomainHosts(){
        int spC = Carrier.SP_COUNT.ordinal();
        for(int i=0; i < spC; i++){
            spRanges.add(new HostSpRange());
        }
    }

    public String getIpForCarrier(Carrier carrier, Random random){
        Logger.debug(TAG, "get a random ip for domain ", domain, " sp ", carrier.ordinal());
        String ip = null;
        HostSpRange hostSpRange = (HostSpRange) spRanges.get(carrier.ordinal());
        if(null != hostSpRange && hostSpRange.start >= 0 && hostSpRange.count > 0){
            if(hostSpRange.start < ips.size() && hostSpRange.start + hostSpRange.count - 1< ips.size()){
                int ipIdx = hostSpRange.start + random.nextInt(hostSpRange.count);
                ip = (String)ips.get(ipIdx);
                Logger.debug(TAG, "get ip ", ip, " for domain ", domain, " and sp ", carrier.ordinal());
            }else{
                Logger.error(TAG, "sp idx out of range for domain ", domain, " sp ", carrier.ordinal(),
                        " s ", hostSpRange.start, " c ", hostSpRange.count,
                        " list size ", ips.size());
            }
        }else{
            Logger.debug(TAG, "no ip for domain ", domain, " and sp ", carrier.ordinal());
        }
        return ip;
    }

    public String getRandomIp(Random random){
        Logger.debug(TAG, "get a random ip for domain ", domain);
        String ip = null;
        if(ips.size() <= 0){
            Logger.debug(TAG, "no ip in ", domain);
        }else{
            int pick = random.nextInt(ips.size());
            ip = (String)ips.get(pick);
            Logger.debug(TAG, "get ip ", ip, " for domain ", domain);
        }
        return ip;
    }

    public void setDomain(String d){
        domain = d;
    }

    public void parseJson(JSONObject jsonObject){
        try {
            JSONArray uArr = jsonObject.optJSONArray("u");
            JSONArray tArr = jsonObject.optJSONArray("t");
            JSONArray mArr = jsonObject.optJSONArray("m");
            JSONArray oArr = jsonObject.optJSONArray("o");

            HostSpRange spUnicom = ((HostSpRange)spRanges.get(Carrier.CHINA_UNICOM.ordinal()));
            HostSpRange spTelecom = ((HostSpRange)spRanges.get(Carrier.CHINA_TELECOM.ordinal()));
            HostSpRange spMobile = ((HostSpRange)spRanges.get(Carrier.CHINA_MOBILE.ordinal()));
            HostSpRange spOther = ((HostSpRange)spRanges.get(Carrier.OTHER.ordinal()));

            appendIps(uArr, ips);
            spUnicom.start = 0;
            spUnicom.count = ips.size() - spUnicom.start;
            spTelecom.start = ips.size();
            appendIps(tArr, ips);
            spTelecom.count = ips.size() - spTelecom.start;
            spMobile.start = ips.size();
            appendIps(mArr, ips);
            spMobile.count = ips.size() - spMobile.start;
            spOther.start = ips.size();
            appendIps(oArr, ips);
            spOther.count = ips.size() - spOther.start;
        }catch(Throwable t) {
            Logger.error(TAG, "fromJSON error!", t.getLocalizedMessage());
            t.printStackTrace();
        }
    }

    public boolean containsIp(String ip){
        return ips.contains(ip);
    }
}

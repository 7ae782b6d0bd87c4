/*
 * Holds timezone.json as Gson parses it: one list of timezone entries per language key, where each
 * entry is a location name with an hour and minute offset. Gson fills fields by name, so a JSON
 * key must match a field name, and a key missing from the file leaves its list null. The activity
 * chooses one list by app language and searches it by hour.
 */
package com.tallevan.TalleVan.activity.Anew.Mesh.MeshTimeZone;

import java.util.List;

public class TimezoneListBean {

    /**
     * Fallback list that the activity uses for any language code it does not match.
     */
    private List<TimezoneBean> en;
    private List<TimezoneBean> pl;
    private List<TimezoneBean> tw;
    private List<TimezoneBean> cn;
    private List<TimezoneBean> ru;
    private List<TimezoneBean> de;
    private List<TimezoneBean> br;
    private List<TimezoneBean> tr;
    /**
     * Filled from the JSON key "ident"; getId and setId read and write it, and the activity
     * chooses it for language "id".
     */
    private List<TimezoneBean> ident;
    private List<TimezoneBean> es;
    private List<TimezoneBean> it;
    private List<TimezoneBean> fr;
    private List<TimezoneBean> ro;
    private List<TimezoneBean> hu;
    private List<TimezoneBean> cz;
    private List<TimezoneBean> ko;
    public List<TimezoneBean> getBr() {
        return br;
    }

    /**
     * Gson writes the fields directly, so the setters here and below are not needed for parsing.
     */
    public void setBr(List<TimezoneBean> br) {
        this.br = br;
    }

    public List<TimezoneBean> getEn() {
        return en;
    }

    public List<TimezoneBean> getRu() {
        return ru;
    }

    public List<TimezoneBean> getDe() {
        return de;
    }

    public List<TimezoneBean> getTw() {
        return tw;
    }

    public List<TimezoneBean> getCn() {
        return cn;
    }

    public List<TimezoneBean> getTr() {
        return tr;
    }

    public List<TimezoneBean> getId() {
        return ident;
    }

    public List<TimezoneBean> getEs() {
        return es;
    }

    public List<TimezoneBean> getIt() {
        return it;
    }

    public List<TimezoneBean> getFr() {
        return fr;
    }

    public List<TimezoneBean> getRo() {
        return ro;
    }

    public List<TimezoneBean> getHu() {
        return hu;
    }

    public List<TimezoneBean> getCz() {
        return cz;
    }

    public List<TimezoneBean> getKo() {
        return ko;
    }

    public List<TimezoneBean> getPl() {
        return pl;
    }

    public void setPl(List<TimezoneBean> pl) {
        this.pl = pl;
    }

    public void setEn(List<TimezoneBean> en) {
        this.en = en;
    }

    public void setRu(List<TimezoneBean> ru) {
        this.ru = ru;
    }

    public void setDe(List<TimezoneBean> de) {
        this.de = de;
    }

    public void setTw(List<TimezoneBean> tw) {
        this.tw = tw;
    }

    public void setCn(List<TimezoneBean> cn) {
        this.cn = cn;
    }

    public void setTr(List<TimezoneBean> tr) {
        this.tr = tr;
    }

    public void setId(List<TimezoneBean> ident) {
        this.ident = ident;
    }

    public void setEs(List<TimezoneBean> es) {
        this.es = es;
    }

    public void setIt(List<TimezoneBean> it) {
        this.it = it;
    }

    public void setFr(List<TimezoneBean> fr) {
        this.fr = fr;
    }

    public void setRo(List<TimezoneBean> ro) {
        this.ro = ro;
    }

    public void setHu(List<TimezoneBean> hu) {
        this.hu = hu;
    }

    public void setCz(List<TimezoneBean> cz) {
        this.cz = cz;
    }

    public void setKo(List<TimezoneBean> ko) {
        this.ko = ko;
    }

    /**
     * One selectable zone; the activity reads location and tzHour when it finds a default
     * location.
     */
    public static class TimezoneBean {
        public String location;
        /**
         * Compared with the device's tzHour in refreshView; two entries with the same hour both
         * match, and the first one in the list wins.
         */
        public int tzHour;
        /**
         * Minute part of the offset; the activity's fallback lookup by hour ignores it.
         */
        public int tzMin;

        public String getLocation() {
            return location;
        }

        public int getTzHour() {
            return tzHour;
        }

        public int getTzMin() {
            return tzMin;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setTzHour(int tzHour) {
            this.tzHour = tzHour;
        }

        public void setTzMin(int tzMin) {
            this.tzMin = tzMin;
        }
    }
}

/*
 * Holds one merchant: an id, a home image, name, location, phone, description, a list of photo
 * paths and a latitude/longitude pair. StoreDAO writes the scalar fields to one row of the store
 * table and each photo path to its own storeDetail row. StoreDAO.queryAllStore builds new beans
 * from those rows, and StoreContent groups a list of them.
 */
package com.cylatro.ghcpatientadr.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：商户实体类
 */
public class StoreBean implements Serializable{
    /**
     * The key StoreDAO matches on: saving an id that is already stored updates that row instead of
     * adding one.
     */
    private String districtId;
    private String homeImage;
    private String serviceName;
    private String serviceLocation;
    private String servicePhone;
    private String serviceContent;
    /**
     * A null or empty list makes StoreDAO.saveDetail return early, which keeps whatever photo rows
     * were stored before.
     */
    private List<String> photos;
    private double latitude;
    private double longitude;

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getHomeImage() {
        return homeImage;
    }

    public void setHomeImage(String homeImage) {
        this.homeImage = homeImage;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceLocation() {
        return serviceLocation;
    }

    public void setServiceLocation(String serviceLocation) {
        this.serviceLocation = serviceLocation;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getServiceContent() {
        return serviceContent;
    }

    public void setServiceContent(String serviceContent) {
        this.serviceContent = serviceContent;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}

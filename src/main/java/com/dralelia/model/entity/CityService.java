/*
 * Value object for one city service entry: id, carname and pic_url. equals and hashCode both use
 * all three fields, with nulls allowed, so two entries with the same values count as the same in
 * sets and maps.
 */
package com.dralelia.model.entity;

import java.io.Serializable;

public class CityService implements Serializable {
  /**
   * A fixed serialVersionUID keeps serialized forms readable after changes that do not alter the
   * fields.
   */
  private static final long serialVersionUID = -3297186046830325214L;
  private String carname;
  private String id;
  private String pic_url;

  /**
   * The parameters come in the order id, carname, pic_url, which differs from the order of the
   * field declarations.
   */
  public CityService(String id, String carname, String pic_url) {
    this.carname = carname;
    this.id = id;
    this.pic_url = pic_url;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    CityService that = (CityService) o;

    // Null-safe comparison: two null ids match, but a null and a non-null id do not. The next two
    // checks repeat this for carname and pic_url.
    if (id != null ? !id.equals(that.id) : that.id != null) {
      return false;
    }
    if (carname != null ? !carname.equals(that.carname) : that.carname != null) {
      return false;
    }
    return pic_url != null ? pic_url.equals(that.pic_url) : that.pic_url == null;

  }

  public String getCarname() {
    return carname;
  }

  public String getId() {
    return id;
  }

  public String getPic_url() {
    return pic_url;
  }

  @Override
  public int hashCode() {
    // Example: id "a" with the other two fields null gives 97, then 31*97=3007, then
    // 31*3007=93217. Fields all null give 0.
    int result = id != null ? id.hashCode() : 0;
    result = 31 * result + (carname != null ? carname.hashCode() : 0);
    result = 31 * result + (pic_url != null ? pic_url.hashCode() : 0);
    return result;
  }

  /**
   * equals and hashCode read this field, so changing it while the object sits in a HashSet or
   * HashMap key leaves it in the wrong bucket.
   */
  public void setCarname(String carname) {
    this.carname = carname;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setPic_url(String pic_url) {
    this.pic_url = pic_url;
  }

  @Override
  public String toString() {
    return "CityService{" +
        "carname='" + carname + '\'' +
        ", id='" + id + '\'' +
        ", pic_url='" + pic_url + '\'' +
        '}';
  }
}

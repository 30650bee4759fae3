/*
 * Holds five lists for one response: hourseLeases, companies, materialStores, workers and
 * advFiles, each with its own nested row type of plain public fields. The four Home*Bean classes
 * are separate holders, each wrapping one of those row lists in a single field set by its
 * constructor, so one list can be passed around as its own object.
 */
package cn.seltavex.design.module.client.home.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

public class HomeIndexVo extends BaseVo {
  public List<HourseLeasesBean> hourseLeases;
  public List<CompaniesBean> companies;
  public List<MaterialStoresBean> materialStores;
  public List<WorkersBean> workers;
  public List<advFilesBean> advFiles;

  /**
   * Declares no fields, so advFiles entries carry no readable data through this type.
   */
  public static class advFilesBean {

  }

  public static class WorkersBean {

    public String id;
    public String name;
    public String headPortrait;
    public String phone;
    public String describe;
    public double totalPrice;
    public String categoryName;
    /**
     * serviceArea, authStatus and collected are Object, so any value can be stored and readers
     * must check the runtime type before use.
     */
    public Object serviceArea;
    public Object authStatus;
    public Object collected;
    public double distance;
    public int sex;
    public int workYears;

  }

  public static class MaterialStoresBean {

    public String name;
    public String phone;
    public String description;
    public String address;
    public String id;
    public String fileId;
    public String typeId;
    public Object businessLicense;
    public Object idCardObverse;
    public Object idCardBack;
    public Object idCardMan;
    public Object doorWay;
    public String mainBusiness;
    /**
     * distance is a String here, while WorkersBean keeps it as double.
     */
    public String distance;
    /**
     * commodities, like hourseLeaseFiles below, is List<?>, so its elements can only be read as
     * Object.
     */
    public List<?> commodities;
    public long createTime;
    public int authStatus;
    public String easemodId;
  }

  public static class CompaniesBean {

    public String id;
    public String name;
    public String companyTypeId;
    public String describe;
    public String address;
    public String fileId;
    public long createTime;
    public String easemodId;
    public Object decorationDetails;
    public Object phone;
    public Object collected;
    public int visitorNumber;
    public int authed;
  }

  public static class HourseLeasesBean {

    public String id;
    public String leaserId;
    public String name;
    public String phone;
    public String hourseFlag;
    public String hourseLeaseTypeId;
    public double price;
    public String areaMeasure;
    public String address;
    public int kirchen;
    public int totalFloor;
    public int theFloor;
    public int elevator;
    public String apartmentlayout;
    public String hourseOrientation;
    public String content;
    public String fileId;
    public int status;
    public String easemodId;
    public long createTime;
    public List<?> hourseLeaseFiles;
  }

  public static class HomeWorkerBean {
    public List<WorkersBean> HomeListWorker;

    public HomeWorkerBean(List<WorkersBean> homeListWorker) {
      // Stores the given list reference itself, not a copy, so later changes to that list show
      // through HomeListWorker; the other three holders work the same way.
      HomeListWorker = homeListWorker;
    }
  }

  public static class HomeMaterialBean {
    public List<MaterialStoresBean> HomeListMaterial;

    public HomeMaterialBean(List<MaterialStoresBean> homeListMaterial) {
      HomeListMaterial = homeListMaterial;
    }
  }

  public static class HomeCompanyBean {
    public List<CompaniesBean> HomeListCompanay;

    public HomeCompanyBean(List<CompaniesBean> homeListCompanay) {
      HomeListCompanay = homeListCompanay;
    }
  }

  public static class HomeHouseBean {
    public List<HourseLeasesBean> HomeListHouse;

    public HomeHouseBean(List<HourseLeasesBean> homeListHouse) {
      HomeListHouse = homeListHouse;
    }
  }
}

package cn.seltavex.design.module.server.vo.temp;

/**
 * Body of comanyCase/saveDecrotionCase. decorationCaseFiles holds the uploaded file ids joined by
 * ","; caseDetail is HTML.
 */
public class PublishExampleBean {
    public String title;
    public String totalPrice;
    public String areaMeasure;
    public String duration;
    public String describe;
    public String decorationCaseFiles;
    public String companyId;
    public String caseDetail;
}

package cn.seltavex.design.module.server.vo.temp;

/**
 * One cell of a picture grid: the add cell, or an uploaded picture with its url and file id.
 */
public class GridImageVo {
    public boolean isAdd;
    public String path;
    public String fileId;

    public GridImageVo(boolean isAdd, String path, String fileId) {
        this.isAdd = isAdd;
        this.path = path;
        this.fileId = fileId;
    }
}

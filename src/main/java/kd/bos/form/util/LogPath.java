/*
 * Holds one log record's key, its bill number, the set of file paths tied to it and whether an
 * error file exists, as a plain mutable bean whose getters and setters do no checks of their own.
 */
package kd.bos.form.util;

import java.util.Set;

/**
 * 日志文件信息
 *
 */
public class LogPath {
    /**
     * 日志的主键id
     */
    private Object pkId;
    /**
     * 日志的编号，可用作日志中记录的文本描述
     */
    private String billNo;

    /**
     * 导入日志结果文件和导入的错误数据文件路径的集合。
     * 导出日志导出结果文件和导出数据文件路径的集合。
     */
    private Set<String> pathSet;

    /**
     * 是否存在错误文件
     * true - 存在错误文件，false - 不存在错误文件
     */
    private boolean existErrFile = false;

    public LogPath() {
    }

    /**
     * Leaves existErrFile at its default of false, and stores the set as passed, so a null set
     * stays null.
     */
    public LogPath(Object pkId, String billNo, Set<String> pathSet) {
        this.pkId = pkId;
        this.billNo = billNo;
        this.pathSet = pathSet;
    }

    /**
     * Same as the three-argument form but also sets the error-file flag.
     */
    public LogPath(Object pkId, String billNo, Set<String> pathSet, boolean existErrFile) {
        this.pkId = pkId;
        this.billNo = billNo;
        this.pathSet = pathSet;
        this.existErrFile = existErrFile;
    }

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public Set<String> getPathSet() {
        return pathSet;
    }

    public void setPathSet(Set<String> pathSet) {
        this.pathSet = pathSet;
    }

    public boolean isExistErrFile() {
        return existErrFile;
    }

    public void setExistErrFile(boolean existErrFile) {
        this.existErrFile = existErrFile;
    }
}

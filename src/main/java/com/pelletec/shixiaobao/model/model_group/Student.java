/*
 * Holds one row of dated pay and work-time values plus two adjustment amounts with their reasons,
 * together with a selection flag. The constructor sets every field except the flag, which starts
 * false, and plain setters allow later edits without any checks.
 */
package com.pelletec.shixiaobao.model.model_group;

public class Student {
    /**
     * Read by isClick() and written by setClick(), so under JavaBeans naming the property is
     * click, not isClick.
     */
    private boolean isClick = false;
    private String date;
    /**
     * All amounts and times are int, so they cannot hold fractions, and sums past 2147483647 wrap
     * around to negative values without any error.
     */
    private int pay;
    private int workTime;
    private int salary;
    private int adjustPay;
    private String payAdjustReason;
    private int adjustTime;
    private String timeAdjustReason;

    /**
     * Takes the eight data values in field order; the flag is not a parameter, so every new
     * instance starts unselected.
     */
    public Student(String date, int pay, int workTime, int salary, int adjustPay, String payAdjustReason, int adjustTime, String timeAdjustReason) {
        this.date = date;
        this.pay = pay;
        this.workTime = workTime;
        this.salary = salary;
        this.adjustPay = adjustPay;
        this.payAdjustReason = payAdjustReason;
        this.adjustTime = adjustTime;
        this.timeAdjustReason = timeAdjustReason;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public int getWorkTime() {
        return workTime;
    }

    public void setWorkTime(int workTime) {
        this.workTime = workTime;
    }

    public int getSalary() {
        return salary;
    }

    public void setSalary(int salary) {
        this.salary = salary;
    }

    public int getAdjustPay() {
        return adjustPay;
    }

    public void setAdjustPay(int adjustPay) {
        this.adjustPay = adjustPay;
    }

    public String getPayAdjustReason() {
        return payAdjustReason;
    }

    public void setPayAdjustReason(String payAdjustReason) {
        this.payAdjustReason = payAdjustReason;
    }

    public int getAdjustTime() {
        return adjustTime;
    }

    public void setAdjustTime(int adjustTime) {
        this.adjustTime = adjustTime;
    }

    public String getTimeAdjustReason() {
        return timeAdjustReason;
    }

    public void setTimeAdjustReason(String timeAdjustReason) {
        this.timeAdjustReason = timeAdjustReason;
    }
}

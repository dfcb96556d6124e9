/*
 * Holds one dated salary row: a text date and five whole-number figures for hours, piece rate, and
 * money due, paid and unpaid, set together in the constructor and readable or replaceable one by
 * one.
 */
package com.pelletec.shixiaobao.model.model_net;

public class WorkerSalary {
    /**
     * Parameters are in alphabetical order rather than field order, and the five after datatime
     * are all ints. Passing work_time where unit_salary belongs therefore compiles without notice.
     * No default constructor exists beside this one.
     */
    public WorkerSalary(String datatime, int receivable_money, int received_money, int unit_salary, int unreceived_money, int work_time) {
        this.datatime = datatime;
        this.receivable_money = receivable_money;
        this.received_money = received_money;
        this.unit_salary = unit_salary;
        this.unreceived_money = unreceived_money;
        this.work_time = work_time;
    }

    private String datatime;//日期
    private int work_time;//总工时
    private int unit_salary;//pc计件
    /**
     * The three money fields are not linked: 500, 300 and 200 are stored as given, and nothing
     * checks that 500 = 300 + 200.
     */
    private int receivable_money;//应收金额
    private int received_money;//实收金额
    private int unreceived_money;//未收金额

    public String getDatatime() {
        return datatime;
    }

    public void setDatatime(String datatime) {
        this.datatime = datatime;
    }

    public int getWork_time() {
        return work_time;
    }

    public void setWork_time(int work_time) {
        this.work_time = work_time;
    }

    public int getUnit_salary() {
        return unit_salary;
    }

    public void setUnit_salary(int unit_salary) {
        this.unit_salary = unit_salary;
    }

    public int getReceivable_money() {
        return receivable_money;
    }

    public void setReceivable_money(int receivable_money) {
        this.receivable_money = receivable_money;
    }

    public int getReceived_money() {
        return received_money;
    }

    public void setReceived_money(int received_money) {
        this.received_money = received_money;
    }

    public int getUnreceived_money() {
        return unreceived_money;
    }

    public void setUnreceived_money(int unreceived_money) {
        this.unreceived_money = unreceived_money;
    }
}

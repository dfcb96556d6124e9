/*
 * Wraps one GroupRelationSalary payload in data, which stays null until setData runs, on top of
 * whatever GroupBaseResponse supplies.
 */
package com.pelletec.shixiaobao.model.model_group.receive;

public class RelationSalary extends GroupBaseResponse {
    private GroupRelationSalary data;

    public GroupRelationSalary getData() {
        return data;
    }

    public void setData(GroupRelationSalary data) {
        this.data = data;
    }
}

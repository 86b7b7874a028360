/*
 * Serializable string record of one contract entry; with no serialVersionUID declared, Java
 * computes one from the class shape.
 */
package com.torleren.platform.user.bean;

import java.io.Serializable;

public class ContractBean implements Serializable{
        public String cno;
        public String contractId;//订单合同id
        public String  orderNo;
        public String status;
        public String time;
        public String typeName;
}

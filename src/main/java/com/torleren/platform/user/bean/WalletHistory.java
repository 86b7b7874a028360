package com.torleren.platform.user.bean;

import java.io.Serializable;

/**
 * For withdrawals WalletHistoryAdapter reads kf first and then cw. Only kf "1" lets cw decide.
 */
public class WalletHistory implements Serializable{
	
    public String jtype;//0:零钱提现              1:红包领取
    public String money;//金额
    public String create_time;//申请时间

    public String isWithdraw;//标识为提现类型(只有是提现类型cw和kf字段才有值)
    public String kf;//客服审核状态：(只有是提现类型才有值)    0:待审核                    1:通过                   2:失败
    public String cw;//财务审核状态：(只有是提现类型才有值)    0:待审核                1:通过               2:失败
    public String kf_desc;//客服描述
    public String cw_desc;//财务描述
}

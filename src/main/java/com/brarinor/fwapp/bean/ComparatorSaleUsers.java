package com.brarinor.fwapp.bean;

import java.util.Comparator;

/**
 * 按 seqNo 升序排序
 */

public class ComparatorSaleUsers implements Comparator {
    /**
     * Casts both arguments to Frist_Info_New.Data.Buttons, so any other type throws
     * ClassCastException; it orders buttons by seqNo, smallest first.
     */
    @Override
    public int compare(Object arg0, Object arg1) {
        Frist_Info_New.Data.Buttons user0=(Frist_Info_New.Data.Buttons) arg0;
        Frist_Info_New.Data.Buttons user1=(Frist_Info_New.Data.Buttons) arg1;
        // Boxes each seqNo with Integer.valueOf and uses compareTo; for example, seqNo 3 against 5
        // gives a negative result, so 3 sorts first.
        int flag= Integer.valueOf(user0.seqNo).compareTo(Integer.valueOf(user1.seqNo));
            return flag;
    }
}

/*
 * Shows bill records in listitem_billrecord rows: type, a signed and colored amount with two
 * decimals, the trade date and the balance. A null list is treated as empty by getCount and
 * getItem. getView reuses a row's ComponentsListView tag, so each bind resets every field, with an
 * empty string for null values. dealDate is read with Long.valueOf and formatted with
 * DateUtils.getYMD; a null or empty date shows as blank.
 */
package com.brarinor.fwapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarinor.fwapp.R;
import com.brarinor.fwapp.bean.BillRecord;
import com.brarinor.fwapp.utils.DateUtils;

import java.util.List;

/**
 * 说明:账单记录列表适配器
 */
public class BillRecordListAdapter extends BaseAdapter
{
    private Context context;

    private LayoutInflater inflater;

    //账单记录列表数据源
    private List<BillRecord> listbillRecords;


    public BillRecordListAdapter(Context context, List<BillRecord> listbillRecords)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listbillRecords = listbillRecords;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so no row is ever requested from it.
        return listbillRecords == null ? 0 : listbillRecords.size();
    }

    @Override
    public Object getItem(int position)
    {
        return (listbillRecords == null) ? null : listbillRecords.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return getListView(position, convertView, parent);
    }

    public View getChildView(int position)
    {
        return (View) getItem(position);
    }


    /**
     * 账单记录条目
     *
     * @param position
     * @param parent
     * @return
     */
    public View getListView(int position, View convertView, ViewGroup parent)
    {
        ComponentsListView listview = null;

        // Views are looked up once per inflated row and kept in the tag for reuse.
        if (convertView == null)
        {
            listview = new ComponentsListView();
            convertView = inflater.inflate(R.layout.listitem_billrecord, null);

            listview.tv_recordType = (TextView) convertView.findViewById(R.id.tv_recordType);
            listview.tv_recordMoney = (TextView) convertView.findViewById(R.id.tv_recordMoney);
            listview.tv_recordDate = (TextView) convertView.findViewById(R.id.tv_recordDate);
            listview.tv_recordBalance = (TextView) convertView.findViewById(R.id.tv_recordBalance);

            convertView.setTag(listview);
        }
        else
        {
            listview = (ComponentsListView) convertView.getTag();
        }

        BillRecord bill = listbillRecords.get(position);

        //账单类型
        listview.tv_recordType.setText(bill.getDealType() == null ? "" : bill.getDealType());


        //账单记录的类型是收入还是支出，若是收入，金额字体设置为(蓝色)，字体设置为+开头；若是支出，金额字体设置为(红色)，字体设置为-开头;
        if (bill.getBillingType().trim().equals("收入"))
        {
            // billingType must be non-null because it is trimmed. "收入" shows blue with "+", "支出"
            // shows red with "-", and any other type shows red with no sign. Money "12.5" marked
            // as income shows "+12.50 元". Text that is not a number makes Double.parseDouble throw
            // NumberFormatException.
            listview.tv_recordMoney.setTextColor(context.getResources().getColor(R.color.blue));  //设置为蓝色
            listview.tv_recordMoney.setText(bill.getMoney() == null ? "" : "+" + String.format("%.2f ", Double.parseDouble(bill.getMoney())) + "元");
        }
        else if (bill.getBillingType().trim().equals("支出"))
        {
            listview.tv_recordMoney.setTextColor(context.getResources().getColor(R.color.red));  //设置为红色
            listview.tv_recordMoney.setText(bill.getMoney() == null ? "" : "-" + String.format("%.2f ", Double.parseDouble(bill.getMoney())) + "元");
        }
        else
        {
            listview.tv_recordMoney.setTextColor(context.getResources().getColor(R.color.red));  //设置为红色
            listview.tv_recordMoney.setText(bill.getMoney() == null ? "" : String.format("%.2f ", Double.parseDouble(bill.getMoney())) + "元");
        }

        //交易日期
        listview.tv_recordDate.setText(bill.getDealDate() == null || bill.getDealDate().equals("") ? "" : DateUtils.getYMD(Long.valueOf(bill.getDealDate())));

        //余额
        listview.tv_recordBalance.setText(bill.getBalance() == null ? "" : "余额：" + bill.getBalance());


        // Returns the reused or new row with every field reset for this record.
        return convertView;
    }


    /**
     * 账单Item布局组件
     */
    private static class ComponentsListView
    {

        public TextView tv_recordType; //账单类型

        public TextView tv_recordMoney;  //账单金额

        public TextView tv_recordDate; //账单记录日期

        public TextView tv_recordBalance; //账单余额

    }
}

/*
 * Shows the coin log as a list. setData copies the JSON objects of a log array into a private list
 * and redraws every row; each row shows the entry's title, its time and a signed coin count.
 */
package com.solnevik.senior.coin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.solnevik.senior.R

/** Rows of the coin log: what earned or spent the coins, when, and how many. */
class CoinDetailAdapter : RecyclerView.Adapter<CoinDetailAdapter.Holder>() {

    private val items = mutableListOf<JSONObject>()

    /**
     * A null log leaves the list empty. Entries that are not JSON objects are dropped, so
     * positions count only the kept objects.
     */
    fun setData(coinLog: JSONArray?) {
        items.clear()
        coinLog?.forEach { if (it is JSONObject) items.add(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.coin_detail_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val coin = item.getIntValue("coin")
        holder.title.text = item.getString("title")
        holder.time.text = item.getString("time")
        // A missing coin reads as 0 through getIntValue. Only positive amounts get a plus sign, so
        // 5 shows "+5", -3 shows "-3" and 0 shows "0".
        holder.coin.text = if (coin > 0) "+$coin" else coin.toString()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById<TextView>(R.id.coin_detail_title)!!
        val time: TextView = view.findViewById<TextView>(R.id.coin_detail_time)!!
        val coin: TextView = view.findViewById<TextView>(R.id.coin_detail_coin)!!
    }
}

/*
 * Lists coin packs in a RecyclerView from two parallel arrays. coinTitle gives each row's label,
 * and coinPrice at the same index gives its buy button text. The row count comes from coinTitle
 * alone, so coinPrice needs at least as many entries.
 */
package com.pellenix.bible_quiz_multiplayer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellenix.bible_quiz_multiplayer.R

class CoinPackAdapter(private val context: Context, val coinTitle: Array<String>, val coinPrice: Array<String>) : RecyclerView.Adapter<CoinPackAdapter.ItemViewHolder>() {

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.tvCoin.text = coinTitle[position]
        // The price gets a rupee sign and a space in front, so "99" shows as "₹ 99".
        holder.btnBuy.text = "₹ " + coinPrice[position]
    }

    override fun getItemCount(): Int = coinTitle.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder = ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.list_coin_pack, parent, false))

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvCoin: TextView = view.findViewById(R.id.tv_coin)
        val btnBuy: TextView = view.findViewById(R.id.btn_buy)
    }
}

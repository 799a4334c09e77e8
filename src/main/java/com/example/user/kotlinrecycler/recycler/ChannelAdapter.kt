/*
 * Shows a list of ChannelModel entries as cards with an image and a name, and turns a tap on a
 * card into a CustomMessageEvent posted on the default EventBus. The adapter reads myList by
 * position and keeps no copy, so the caller owns the list and must notify the adapter after
 * changing rows. Links can be filled in after binding, because a link is read only when its card
 * is tapped.
 */
package com.example.user.kotlinrecycler.recycler

import android.content.Context
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

import tv.mobile.georgian.geotv.ChannelModel
import tv.mobile.georgian.geotv.CustomMessageEvent
import tv.mobile.georgian.geotv.R

class ChannelAdapter(var ctx: Context, var myList: ArrayList<ChannelModel>) : RecyclerView.Adapter<ChannelAdapter.item>() {

    var currentChannel = -1
    /**
     * All rows share this one event object: each click overwrites its link and posts the same
     * instance, so a subscriber that keeps the object sees the link of the latest click.
     */
    var customMessageEvent  = CustomMessageEvent()
    override fun onBindViewHolder(holder: item, position: Int) {
        holder.img.setImageResource(myList[position].img)
        holder.channelName.text = myList[position].channelName;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): item {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_channel,parent,false)
        return item(view)
    }
    override fun getItemCount(): Int {
        return myList.size
    }



    inner class item(itemView: View):RecyclerView.ViewHolder(itemView){
        val img = itemView.findViewById<ImageView>(R.id.img)!!
        val channelName = itemView.findViewById<TextView>(R.id.channel_name)!!
        private val channelItem = itemView.findViewById<CardView>(R.id.channel_item)!!
        val indicator = itemView.findViewById<View>(R.id.indicator)!!
        /**
         * adapterPosition is read at click time, so the posted link belongs to the entry the row
         * shows now, including a link set after the row was bound.
         */
        init {
            // Clicking a channel posts its stream link to the player
            channelItem.setOnClickListener {
                 customMessageEvent.link = myList[adapterPosition].link
                 EventBus.getDefault().post(customMessageEvent)
            }
        }


    }
}

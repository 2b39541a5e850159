/*
 * Lists course participants with a name and a circular picture per row. Each holder finds its text
 * and image views once. onBindViewHolder sets the name and starts a Glide load of the picture into
 * that row's image view.
 */
package com.drarevia.ulatina.ui.courses.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drarevia.network.model.Participant
import com.drarevia.ulatina.R
import com.drarevia.ulatina.util.GlideApp

class ParticipantsAdapter(private val participantList: List<Participant>) :
        RecyclerView.Adapter<ParticipantsAdapter.ParticipantViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticipantViewHolder =
            ParticipantViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_participant, parent, false))

    override fun getItemCount(): Int = participantList.size

    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int) {
        val participant = participantList[position]
        holder.tvParticipantName.text = participant.completeName
        // The request targets the row's image view, so Glide drops any load still pending from its
        // previous item when the row is recycled; a null image goes in as an empty string, and the
        // placeholder shows meanwhile.
        GlideApp.with(holder.ivPicture).load(participant.image ?: "")
                .placeholder(R.drawable.placeholder)
                .circleCrop()
                .into(holder.ivPicture)
    }

    class ParticipantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvParticipantName: TextView = itemView.findViewById(R.id.tv_participant)
        val ivPicture: ImageView = itemView.findViewById(R.id.iv_participant_picture)
    }
}

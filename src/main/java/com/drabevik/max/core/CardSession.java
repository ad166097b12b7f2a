package com.drabevik.max.core;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** The done page's card list: shows the available cards, lets a card remove itself. */
public class CardSession extends RecyclerView.Adapter<CardHolder> {

    private final Activity activity;
    private final List<CardProvider<?>> allCards;
    private final List<CardProvider<?>> shownCards = new ArrayList<>();

    public CardSession(Activity activity, List<CardProvider<?>> cards) {
        this.activity = activity;
        this.allCards = new ArrayList<>(cards);
    }

    /** Shows the cards that are available now. */
    public void loadCards() {
        shownCards.clear();
        for (CardProvider<?> card : allCards) {
            if (card.isAvailable()) {
                shownCards.add(card);
            }
        }
        notifyDataSetChanged();
    }

    public void removeCard(CardProvider<?> card) {
        int index = shownCards.indexOf(card);
        if (index >= 0) {
            shownCards.remove(index);
            allCards.remove(card);
            notifyItemRemoved(index);
            card.release();
        }
    }

    public List<CardProvider<?>> getCards() {
        return new ArrayList<>(shownCards);
    }

    public void destroy() {
        for (CardProvider<?> card : allCards) {
            card.release();
        }
        allCards.clear();
        shownCards.clear();
    }

    @Override
    public int getItemViewType(int position) {
        return shownCards.get(position).getViewType();
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        for (CardProvider<?> card : shownCards) {
            if (card.getViewType() == viewType) {
                return card.onCreateViewHolder(activity, this, parent);
            }
        }
        throw new IllegalStateException("No card of view type " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        shownCards.get(position).onBindViewHolder(activity, this, holder, position);
    }

    @Override
    public int getItemCount() {
        return shownCards.size();
    }
}

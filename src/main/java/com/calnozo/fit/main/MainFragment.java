/*
 * Sets up its card list in onCreateView, then in onActivityCreated observes MainViewModel's items
 * and turns each new list into cards for MainAdapter. Training camps and courses form two groups,
 * camps first, and each group keeps the order the items had; other item types get no card.
 * Camp-shown events arrive over EventBus between the register in onCreate and the unregister in
 * onDestroy, and each name is reported once.
 */
package com.calnozo.fit.main;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnozo.fit.adapter.MainAdapter;
import com.calnozo.fit.engine.StatisticManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.TextHolder;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.MainItem;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.card.BaseCard;
import com.calnozo.fit.entity.model.card.CourseCard;
import com.calnozo.fit.entity.model.card.TitleCard;
import com.calnozo.fit.entity.model.card.TrainingCampCard;
import com.calnozo.fit.entity.viewmodel.MainViewModel;
import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The main page: the stored training camps and courses as cards, each group under its title.
 * A camp card reports its camp as shown once it is fully visible; each camp is reported once per page.
 */
public class MainFragment extends BaseFragment {

    private MainAdapter adapter;

    /**
     * Camp names this fragment instance has already reported; a new instance starts empty, so it
     * reports the camps again.
     */
    private Set<String> shownCamps = new HashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the subscription lasts the fragment's whole
        // life, also while its view is destroyed and rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_main_cards);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new adapter each time the view is made; the observer set in onActivityCreated fills
        // the current one.
        adapter = new MainAdapter();
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passing the fragment as lifecycle owner pauses updates while it is not started and ends
        // them when it is destroyed.
        MainViewModel viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        viewModel.getMainItems().observe(this, new Observer<List<MainItem>>() {
            @Override
            public void onChanged(List<MainItem> mainItems) {
                // Every change rebuilds all cards from the full list rather than patching the ones
                // shown.
                adapter.setData(createCards(mainItems));
            }
        });
    }

    /**
     * Items camp A, course X, camp B give: camp title, A, B, course title, X. An empty list gives
     * no cards and no titles.
     */
    private List<BaseCard> createCards(List<MainItem> mainItems) {
        List<BaseCard> campCards = new ArrayList<>();
        List<BaseCard> courseCards = new ArrayList<>();
        for (MainItem item : mainItems) {
            if (item instanceof TrainingCamp) {
                TrainingCampCard card = new TrainingCampCard();
                card.setTrainingCamp((TrainingCamp) item);
                campCards.add(card);
            } else if (item instanceof Course) {
                CourseCard card = new CourseCard();
                card.setCourse((Course) item);
                courseCards.add(card);
            }
        }
        List<BaseCard> cards = new ArrayList<>();
        // A title goes only above a group that has at least one card.
        if (!campCards.isEmpty()) {
            cards.add(new TitleCard(getString(R.string.main_title_training_camp)));
            cards.addAll(campCards);
        }
        if (!courseCards.isEmpty()) {
            cards.add(new TitleCard(getString(R.string.main_title_course)));
            cards.addAll(courseCards);
        }
        return cards;
    }

    @Subscribe
    public void onTrainingCampShown(TextHolder holder) {
        // add returns false when the name is already in the set, so the second and later sightings
        // of a camp stop here.
        if (!shownCamps.add(holder.getText())) {
            return;
        }
        // Reported under SHOW_COURSE, with the camp's text as the event name.
        StatisticManager.getInstance().withOperateCode(StatisticOperateCode.SHOW_COURSE).withName(holder.getText()).commit();
    }

    @Override
    public boolean isMainPage() {
        // Tells the main screen that this page is its main page.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Uploads fixed quiz sets to the server from an admin screen, five questions per request. A tap
 * loads the first ten-question set into the shared questions, options and answers arrays and
 * starts at level 95. Each successful response starts the next request, so uploads run strictly
 * one after another. The first five questions of a set go under one level and the last five under
 * the next, after which the next lev function overwrites the arrays. Any error code, exception or
 * network failure ends the chain with a toast and brings the button back.
 */
package com.pellenix.bible_quiz_multiplayer.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pellenix.bible_quiz_multiplayer.R
import com.pellenix.bible_quiz_multiplayer.app.Api
import com.pellenix.bible_quiz_multiplayer.model.Auth
import com.pellenix.bible_quiz_multiplayer.utils.AlertUtils
import com.pellenix.bible_quiz_multiplayer.utils.SharedPreferenceUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdminActivity : AppCompatActivity() {

    /**
     * Hidden while a request is in flight and shown again when it ends, so the button cannot start
     * a second chain during a request.
     */
    private lateinit var btnUpload: Button
    private lateinit var progress: ProgressBar
    private lateinit var tvMessage: TextView

    //Questions
    var questions: Array<String> = arrayOf()
    /**
     * Parallel to questions: options[i] holds the four choices for questions[i], read by position
     * 0 to 3 in uploadQuestions, so each inner array needs at least four entries.
     */
    var options: Array<Array<String>> = arrayOf()
    /**
     * answers[i] is the correct text for questions[i] and in these sets matches one entry of
     * options[i] exactly; it is sent as text, not as an option position.
     */
    var answers: Array<String> = arrayOf()
    /**
     * Zero while the first set is uploading; 1 to 4 select lev49 to lev52, and 5 means every set
     * has been sent.
     */
    var levIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_admin)

        btnUpload = findViewById(R.id.btn_upload)
        tvMessage = findViewById(R.id.tv_message)
        progress = findViewById(R.id.progress)

        btnUpload.setOnClickListener {
            // Each run starts again from the first set, after a finished or a failed run alike.
            levIndex = 0
            // The arrays must be filled before the first call, since uploadQuestions reads them by
            // index.
            lev48()
            // Level 95 and offset 0 start the chain; with five sets of ten it ends after ten
            // requests covering levels 95 to 104.
            uploadQuestions(95, 0)
        }

    }

    /**
     * Sends rows index to index+4 as one level. index must be 0 or 5 with ten-entry arrays,
     * because the success handler treats 5 as the second half of a set and anything else as the
     * first half.
     */
    private fun uploadQuestions(level: Int, index: Int) {
        btnUpload.visibility = View.GONE
        progress.visibility = View.VISIBLE
        tvMessage.visibility = View.VISIBLE
        tvMessage.text = "Uploading level $level"

        // The six lists are column slices of the same five rows; the request carries each option
        // position as its own list, so element k of every list belongs to one question.
        val questions = ArrayList<String>()
        val option1 = ArrayList<String>()
        val option2 = ArrayList<String>()
        val option3 = ArrayList<String>()
        val option4 = ArrayList<String>()
        val answer = ArrayList<String>()

        // Inclusive range, five iterations: for index 5 it reads rows 5, 6, 7, 8 and 9.
        for (i in index..(index + 4)) {
            questions.add(this.questions[i])
            option1.add(options[i][0])
            option2.add(options[i][1])
            option3.add(options[i][2])
            option4.add(options[i][3])
            answer.add(answers[i])
        }

        // The access id from shared preferences and the level as a string go with every request;
        // enqueue returns at once and Retrofit delivers the result to the callback on the Android
        // main thread, which is why it touches views directly.
        Api().getApiInterface(this).uploadQuestions(
            SharedPreferenceUtils(this).getAccessId(),
            level.toString(),
            questions,
            option1,
            option2,
            option3,
            option4,
            answer
        ).enqueue(object : Callback<Auth> {
            override fun onResponse(call: Call<Auth>, response: Response<Auth>) {
                try {
                    // The views are reset first; on success the next uploadQuestions call hides
                    // the button again at once.
                    btnUpload.visibility = View.VISIBLE
                    progress.visibility = View.GONE
                    tvMessage.visibility = View.GONE

                    // A missing body makes the !! throw, which lands in the catch below and shows
                    // "Error" instead of "Failed"; any non-zero error code stops the chain with
                    // "Failed".
                    if (response.body()!!.error != 0) {
                        AlertUtils().showToast(this@AdminActivity, "Failed")
                    } else {
                        // Trace for lev48: level 95 with index 0 succeeds, so level 96 with index
                        // 5 follows; when that succeeds, levIndex becomes 1, lev49 replaces the
                        // arrays and level 97 starts at index 0.
                        if (index == 5) {
                            // levIndex counts the sets finished in this run. It decides which lev
                            // function loads next.
                            levIndex += 1
                            if (levIndex == 1) {
                                lev49()
                                // level + 1 keeps numbering continuous across sets, so each set
                                // covers two consecutive levels.
                                uploadQuestions(level + 1, 0)
                            } else if (levIndex == 2) {
                                lev50()
                                uploadQuestions(level + 1, 0)
                            } else if (levIndex == 3) {
                                lev51()
                                uploadQuestions(level + 1, 0)
                            } else if (levIndex == 4) {
                                lev52()
                                uploadQuestions(level + 1, 0)
                            }else{
                                AlertUtils().showToast(this@AdminActivity, "Success")
                            }
                        } else {
                            // First half of the set accepted: same arrays, next level, rows 5 to
                            // 9.
                            uploadQuestions(level + 1, index + 5)
                        }

                    }
                } catch (e: Exception) {
                    // Any exception here, the missing-body case included, ends the chain without a
                    // retry; pressing the button again restarts from lev48 and level 95.
                    AlertUtils().showToast(this@AdminActivity, "Error")
                }

            }

            // Network or conversion failures end the chain the same way; the activity sends
            // nothing to undo levels already accepted, and a new run sends them again from 95.
            override fun onFailure(call: Call<Auth>, t: Throwable) {
                btnUpload.visibility = View.VISIBLE
                progress.visibility = View.GONE
                tvMessage.visibility = View.GONE
                AlertUtils().showToast(this@AdminActivity, "Error - upload")
            }
        })
    }

    /**
     * Each lev function replaces all three arrays with a ten-question set, uploaded here as levels
     * 95 and 96; the position of each question, option row and answer must line up.
     */
    private fun lev48() {
        questions = arrayOf(
            "Who did John the baptist call a generation of vipers?",
            "Jesus said blessed are the _____ for they shall inherit the earth.",
            "Jesus said,''A prophet is not without honour but in his own _____''",
            "Herod had a brother called____",
            "Jesus said, where your _____ is, there your heart will be also.",
            "To whom did Jesus say,''Except a man be born again, he cannot see the kingdom of God''?",
            "Who made this statement:''He must increase but I must decrease''",
            "In the early church, who was the man that sold his land and brought the full money to the apostles",
            "Which of these men was one of the seven deacons appointed in the early church?",
            "According to Roman What are we to present to God as a living sacrifice?"
        )

        options = arrayOf(
            arrayOf("Herod", "Pharisees and Saducees", "His disciples", "The Scribes"),
            arrayOf("Meek", "Poor in spirit", "Pure in heart", "Merciful"),
            arrayOf("Heart", "Family", "Field", "Country"),
            arrayOf("Pilate", "Cyrenius", "Elymas", "Philip"),
            arrayOf("Treasure", "Heart", "Love", "Vision"),
            arrayOf("His disciples", "Peter", "Nicodemus", "The Scribes"),
            arrayOf("Jesus", "John the baptist", "Peter", "James"),
            arrayOf("Ananias", "Saul", "Barnabas", "Titus"),
            arrayOf("Titus", "Apollos", "Timon", "Silas"),
            arrayOf("Our hearts", "Our Souls", "Our bodies", "Our tongue")
        )

        answers = arrayOf(
            "Pharisees and Saducees", "Meek", "Country", "Philip",
            "Treasure", "Nicodemus", "John the baptist", "Barnabas",
            "Timon", "Our bodies"
        )
    }

    /**
     * Second set, uploaded as levels 97 and 98 when the run starts from the button.
     */
    private fun lev49() {
        questions = arrayOf(
            "The book of 1 Corintians was written by Paul and _______",
            "Paul said he only baptized two members of the corinthian church: Crispus and ______",
            "If any man be in christ, he is a new ________",
            "''Be ye not inequally yoked together with ________''",
            "In what city did Paul challenge Peter for discriminiating against the gentiles?",
            "The first fruit of the spirit Paul mentioned in Galatians 5 was ________",
            "The book of Ephesians tells us to ''redeem the time because the days are_____''",
            "For me to live is Christ and to die is_____",
            "Who did Paul call a brother and fellowsoldier?",
            "Greet one another with a holy______"
        )

        options = arrayOf(
            arrayOf("Sosthenes", "No one", "Apollos", "Timothy"),
            arrayOf("Gaius", "Sosthenes", "Timothy", "Silas"),
            arrayOf("Christian", "Spirit", "Creature", "Soul"),
            arrayOf("Wicked men", "Satan", "The flesh", "Unbelievers"),
            arrayOf("Galatia", "Antioch", "Corinth", "Ephesus"),
            arrayOf("Peace", "Patience", "Love", "Joy"),
            arrayOf("Evil", "Short", "Unusual", "Long"),
            arrayOf("Heaven", "Sorrow", "Jesus", "Gain"),
            arrayOf("Barnabas", "Timothy", "Epaphroditus", "Epaphras"),
            arrayOf("Love", "Kiss", "Affection", "Embrace")
        )

        answers = arrayOf(
            "Sosthenes", "Gaius", "Creature", "Unbelievers", "Antioch",
            "Love", "Evil", "Gain", "Epaphroditus", "Kiss"
        )
    }

    /**
     * Third set, levels 99 and 100.
     */
    private fun lev50() {
        questions = arrayOf(
            "1 thessalonians 5:19 tells us to not _____ the spirit",
            "What kind of fight did Paul ask Timothy to engage in?",
            "Which set of people did paul ask Timothy to not rebuke?",
            "Who was the mother of Timothy?",
            "In the ____, perilous times shall come",
            "Unto the pure, all things are ______",
            "One of Paul''s companions was a lawyer.Who was it?",
            "In Hebrews, Melchizedek was called the king of ______",
            "Jesus is called the apostle and _____ of our profession",
            "The effectual fervent prayer of a _____ man avails much"
        )

        options = arrayOf(
            arrayOf("Quench", "Forget", "Grieve", "Lose"),
            arrayOf("God''s fight", "Good fight", "Church fight", "Man''s fight"),
            arrayOf("Sinners", "Apostles", "New believers", "Elders"),
            arrayOf("Lois", "Salome", "Eunice", "Priscilla"),
            arrayOf("Last days", "Church", "World", "Rapture"),
            arrayOf("Pure", "Unclean", "Evil", "Of God"),
            arrayOf("Apollos", "Demas", "Zenas", "Linus"),
            arrayOf("Jerusalem", "Salem", "Zion", "Hebron"),
            arrayOf("Father", "Shepherd", "Priest", "Hight priest"),
            arrayOf("Great", "Righteous", "Fervent", "Faithful")
        )

        answers = arrayOf(
            "Quench", "Good fight", "Elders", "Eunice", "Last days", "Pure",
            "Zenas", "Salem", "Hight priest", "Righteous"
        )
    }

    /**
     * Fourth set, levels 101 and 102.
     */
    private fun lev51() {
        questions = arrayOf(
            "Peter referred to his body as a _______",
            "Any spirit that does not confess that Jesus is come in the flesh is the spirit of the _______ ",
            "The book of Jude urges us to contend for the______",
            "Before God''s throne, there is a sea of ______",
            "Rebekah was the daughter of______",
            "The ark of God was made with ______ wood.",
            "The year of Jubilee came once every _____ years.",
            "Which of these fruits did the tweleve spies bring from Canaan?",
            "From which mountain did God show moses all of the promised land?",
            "The place where Joshua circumcised the Israelites was called the hill of ____"
        )

        options = arrayOf(
            arrayOf("Tabernacle", "Burden", "Gift", "Mortal flesh"),
            arrayOf("Devil", "Deceiver", "Liar", "Antichrist"),
            arrayOf("Faith", "Victory", "Gospel", "Future"),
            arrayOf("Angels", "Glass", "Gold", "Saints"),
            arrayOf("Laban", "Bethuel", "Bethel", "Nahor"),
            arrayOf("Olive", "Lebanon", "Gopher", "Acacia"),
            arrayOf("Seven", "Twelve", "Fifty", "Forty"),
            arrayOf("Grapes", "Olives", "Sycamore", "Vine"),
            arrayOf("Mount Horeb", "Mount Nebo", "Mount Sinai", "Mount Hor"),
            arrayOf("Blood", "Foreskins", "Purification", "Jordan")
        )

        answers = arrayOf(
            "Tabernacle", "Antichrist", "Faith", "Glass", "Bethuel",
            "Acacia", "Fifty", "Grapes", "Mount Nebo", "Foreskins"
        )
    }

    /**
     * Fifth and last set, levels 103 and 104; once both are accepted the chain reports success.
     */
    private fun lev52() {
        questions = arrayOf(
            "Who was the father of Boaz?",
            "Who was the first husband of Abigail?",
            "Uriah was a _______",
            "Which of the sons of Nathan became a priest in the days of Soloman?",
            "Who ordered the killing of Jezebel?",
            "How many talents of Gold did David himself give to Solomon for the building of the temple?",
            "After completing the temple, King Solomon made a feast that lasted _____ days",
            "Who was the arab man that opposed Nehemiah while he was rebuilding the wall of Jerusalem",
            "The first feast king Ahaseurus made in the third year of his reign lasted for _____ days. ",
            "When the friends of Job visited, they sat with him for ____ days without saying anything."
        )

        options = arrayOf(
            arrayOf("Salmon", "Shemei", "Elishammah", "Obed"),
            arrayOf("Naboth", "Nabal", "Ahinoam", "Uriah"),
            arrayOf("Jebusite", "Hivite", "Tishbite", "Hittite"),
            arrayOf("Zabud", "Jehoram", "Ahitub", "Jehu"),
            arrayOf("Ahab", "Zimri", "Jehu", "Elijah"),
            arrayOf("700", "3000", "1000", "7000"),
            arrayOf("Seven", "Thirty", "Three", "Forty"),
            arrayOf("Sanballat", "Tobiah", "Geshem", "Zerubabel"),
            arrayOf("20", "120", "200", "180"),
            arrayOf("7", "3", "6", "10")
        )

        answers = arrayOf(
            "Salmon", "Nabal", "Hittite", "Zabud", "Jehu",
            "3000", "Seven", "Geshem", "180", "7"
        )
    }

}

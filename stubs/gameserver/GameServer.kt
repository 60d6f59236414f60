// Stand-in for the game server: a plain in-memory HTTP server answering the paths of ApiInterface.kt.
package gameserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.Executors

class GameServer {

    private class Player(
        val id: String, val playerId: String, val accessId: String, var name: String, val email: String,
        var profileImage: String, var coins: Int = 100, var level: Int = 1, var score: Int = 0,
        var info: String = "", var fcmToken: String? = null,
    )

    private class Question(
        val id: String, val question: String, val option1: String, val option2: String,
        val option3: String, val option4: String, val answer: String,
    )

    /** Field names are the JSON keys; transient fields stay out of the JSON. */
    @Suppress("PropertyName")
    private class Challenge(
        val id: String, val player1: String, val player1_name: String, val player1_profile: String,
        val player2: String, val player2_name: String, val player2_profile: String,
        val r1_questions: String, val r2_questions: String, val r3_questions: String,
        var status: String, var updated_at: String,
    ) {
        var p1_r1_score: String? = null
        var p1_r2_score: String? = null
        var p1_r3_score: String? = null
        var p2_r1_score: String? = null
        var p2_r2_score: String? = null
        var p2_r3_score: String? = null
        @Transient var seq: Long = 0
        @Transient var winner: String? = null
    }

    private class SeedQuestion(
        val question: String = "", val option1: String = "", val option2: String = "",
        val option3: String = "", val option4: String = "", val answer: String = "",
    )
    private class SeedLevel(val level: String = "", val questions: List<SeedQuestion> = emptyList())
    private class Seed(val levels: List<SeedLevel> = emptyList())

    private class Failure(message: String) : Exception(message)

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val lock = Any()
    private val players = ArrayList<Player>()
    private val questionsByLevel = LinkedHashMap<String, MutableList<Question>>()
    private val challenges = ArrayList<Challenge>()
    private val notifications = ArrayList<Pair<String, String>>()
    private var nextQuestionId = 1
    private var seq = 0L
    private var baseUrl = ""

    init {
        val text = GameServer::class.java.getResourceAsStream("/gameserver/seed.json")!!
            .use { it.readBytes().toString(Charsets.UTF_8) }
        for (level in gson.fromJson(text, Seed::class.java).levels) {
            for (q in level.questions) addQuestion(level.level, q.question, q.option1, q.option2, q.option3, q.option4, q.answer)
        }
    }

    fun start(): String {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.executor = Executors.newFixedThreadPool(4)
        s.createContext("/") { handle(it) }
        s.start()
        baseUrl = "http://127.0.0.1:${s.address.port}/"
        return baseUrl
    }

    // ---- HTTP plumbing ----

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path.removePrefix("/")
            if (path.startsWith("avatars/")) {
                val bytes = GameServer::class.java.getResourceAsStream("/gameserver/$path")?.use { it.readBytes() }
                if (bytes == null) send(ex, 404, "text/plain", "Not found".toByteArray())
                else send(ex, 200, "image/png", bytes)
                return
            }
            val params = parseForm(ex.requestURI.rawQuery) + parseForm(ex.requestBody.readBytes().toString(Charsets.UTF_8))
            val json = synchronized(lock) {
                try {
                    route(path, params)
                } catch (f: Failure) {
                    JsonObject().apply { addProperty("error", 1); addProperty("message", f.message) }
                }
            }
            if (json == null) send(ex, 404, "text/plain", "Not found".toByteArray())
            else send(ex, 200, "application/json; charset=utf-8", gson.toJson(json).toByteArray(Charsets.UTF_8))
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, code: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    private fun parseForm(s: String?): List<Pair<String, String>> =
        if (s.isNullOrEmpty()) emptyList()
        else s.split('&').filter { it.isNotEmpty() }.map {
            val i = it.indexOf('=')
            val k = if (i < 0) it else it.substring(0, i)
            val v = if (i < 0) "" else it.substring(i + 1)
            URLDecoder.decode(k, Charsets.UTF_8) to URLDecoder.decode(v, Charsets.UTF_8)
        }

    private fun List<Pair<String, String>>.field(key: String): String = firstOrNull { it.first == key }?.second ?: ""
    private fun List<Pair<String, String>>.fields(key: String): List<String> = filter { it.first == key }.map { it.second }

    private fun ok(message: String, content: Any? = null): JsonObject = JsonObject().apply {
        addProperty("error", 0)
        addProperty("message", message)
        if (content != null) add("content", gson.toJsonTree(content))
    }

    private fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

    // ---- data helpers ----

    private fun addQuestion(level: String, q: String, o1: String, o2: String, o3: String, o4: String, answer: String) {
        questionsByLevel.getOrPut(level) { ArrayList() }
            .add(Question((nextQuestionId++).toString(), q, o1, o2, o3, o4, answer))
    }

    private fun user(id: String): Player = players.firstOrNull { it.id == id } ?: throw Failure("Unknown user id")
    private fun challenge(id: String): Challenge = challenges.firstOrNull { it.id == id } ?: throw Failure("Unknown challenge id")

    private fun questionMap(q: Question) = linkedMapOf(
        "id" to q.id, "question" to q.question, "option1" to q.option1, "option2" to q.option2,
        "option3" to q.option3, "option4" to q.option4, "answer" to q.answer,
    )

    private fun summary(c: Challenge) = linkedMapOf(
        "id" to c.id, "player1" to c.player1, "player1_name" to c.player1_name,
        "p1_r1_score" to c.p1_r1_score, "p1_r2_score" to c.p1_r2_score, "p1_r3_score" to c.p1_r3_score,
        "player2" to c.player2, "player2_name" to c.player2_name,
        "p2_r1_score" to c.p2_r1_score, "p2_r2_score" to c.p2_r2_score, "p2_r3_score" to c.p2_r3_score,
        "status" to c.status, "updated_at" to c.updated_at,
    )

    private fun isOpen(c: Challenge) = c.status != "Completed" && c.status != "Cancelled"

    private fun wins(p: Player) = challenges.count { it.status == "Completed" && it.winner == p.id }

    // ---- endpoints ----

    /** Returns null for an unknown path. */
    private fun route(path: String, p: List<Pair<String, String>>): JsonObject? {
        if (path == "v1/auth.php") {
            val email = p.field("email")
            val player = players.firstOrNull { it.email == email } ?: run {
                var pid: String
                do { pid = (100000..999999).random().toString() } while (players.any { it.playerId == pid })
                Player((players.size + 1).toString(), pid, UUID.randomUUID().toString(), p.field("name"), email, p.field("profile_image"))
                    .also { players.add(it) }
            }
            return ok("Success").apply {
                addProperty("access_id", player.accessId)
                addProperty("id", player.id)
                add("content", gson.toJsonTree(linkedMapOf(
                    "name" to player.name, "player_id" to player.playerId,
                    "info" to player.info, "profile_image" to player.profileImage,
                )))
            }
        }
        val known = setOf(
            "v1/fcm.php", "v1/profile.php", "v1/update-profile-name.php", "v1/update-profile-image.php",
            "v1/avatars.php", "v1/level.php", "v1/level-questions.php", "v1/level-update.php", "v1/coins-update.php",
            "v1/upload_questions.php", "v2/players.php", "v2/leaderboard.php", "v1/challenge.php",
            "v1/challenge-request.php", "v1/challenge-accept.php", "v1/challenge-view.php",
            "v1/challenge-recent-complete.php", "v1/challenge-detail.php", "v1/challenge-questions.php",
            "v1/challenge-submit.php", "v1/challenge-notify.php",
        )
        if (path !in known) return null
        val me = players.firstOrNull { it.accessId == p.field("access_id") } ?: throw Failure("Unknown access id")

        return when (path) {
            "v1/fcm.php" -> { me.fcmToken = p.field("token"); ok("Token saved") }
            "v1/profile.php" -> ok("Success", linkedMapOf(
                "score" to me.score.toString(), "level" to me.level.toString(), "coins" to me.coins.toString(),
            ))
            "v1/update-profile-name.php" -> { me.name = p.field("name"); ok("Name updated") }
            "v1/update-profile-image.php" -> { me.profileImage = p.field("image"); ok("Image updated") }
            "v1/avatars.php" -> ok("Success", mapOf(
                "avatars" to (1..4).map { mapOf("image_path" to "${baseUrl}avatars/$it.png") },
            ))
            "v1/level.php" -> ok("Success", mapOf(
                "levels" to questionsByLevel.filterValues { it.isNotEmpty() }.keys
                    .sortedWith(compareBy({ it.toIntOrNull() ?: Int.MAX_VALUE }, { it }))
                    .map { mapOf("name" to it) },
            ))
            "v1/level-questions.php" -> ok("Success", mapOf(
                "questions" to (questionsByLevel[p.field("level")] ?: emptyList()).map { questionMap(it) },
            ))
            "v1/level-update.php" -> {
                me.level = p.field("level").toIntOrNull() ?: throw Failure("Invalid level")
                ok("Level updated")
            }
            "v1/coins-update.php" -> {
                val coins = p.field("coins").toIntOrNull() ?: throw Failure("Invalid coins")
                when (p.field("type")) {
                    "add" -> { me.coins += coins; me.score += coins }
                    "sub" -> { if (me.coins - coins < 0) throw Failure("Not enough coins"); me.coins -= coins }
                    else -> throw Failure("Invalid type")
                }
                ok("Coins updated")
            }
            "v1/upload_questions.php" -> {
                val lists = listOf("question[]", "option1[]", "option2[]", "option3[]", "option4[]", "answer[]").map { p.fields(it) }
                if (lists.any { it.size != lists[0].size }) throw Failure("Question lists differ in length")
                for (i in lists[0].indices) {
                    addQuestion(p.field("level"), lists[0][i], lists[1][i], lists[2][i], lists[3][i], lists[4][i], lists[5][i])
                }
                ok("Questions uploaded")
            }
            "v2/players.php" -> {
                val uid = user(p.field("user_id")).id
                val query = p.field("query").lowercase()
                var list = players.filter { it.id != uid }
                    .filter { query.isEmpty() || it.name.lowercase().contains(query) || it.playerId.contains(query) }
                list = when (p.field("type")) {
                    "All" -> list
                    "Top" -> list.sortedByDescending { it.score }
                    else -> throw Failure("Invalid type")
                }
                val offset = p.field("offset").toIntOrNull() ?: 0
                ok("Success", mapOf("players" to list.drop(offset).take(20).map { o ->
                    linkedMapOf(
                        "id" to o.id, "player_id" to o.playerId, "name" to o.name, "profile_image" to o.profileImage,
                        "is_open" to if (challenges.any {
                            isOpen(it) && setOf(it.player1, it.player2) == setOf(uid, o.id)
                        }) 1 else 0,
                    )
                }))
            }
            "v2/leaderboard.php" -> {
                val rows = when (p.field("type")) {
                    "singleplayer" -> players.sortedByDescending { it.score }.map { it to it.score }
                    "multiplayer" -> players.map { it to wins(it) }.sortedByDescending { it.second }
                    else -> throw Failure("Invalid type")
                }
                ok("Success", mapOf("players" to rows.map { (pl, score) ->
                    linkedMapOf("name" to pl.name, "profile_image" to pl.profileImage, "score" to score.toString())
                }))
            }
            "v1/challenge.php" -> {
                val p1 = user(p.field("player1"))
                val p2 = user(p.field("player2"))
                val all = questionsByLevel.values.flatten().map { it.id }
                if (all.isEmpty()) throw Failure("No questions")
                val picked = all.shuffled().let { s -> List(9) { s[it % s.size] } }
                val c = Challenge(
                    (challenges.size + 1).toString(), p1.id, p.field("player1_name"), p1.profileImage,
                    p2.id, p.field("player2_name"), p2.profileImage,
                    picked.subList(0, 3).joinToString(","), picked.subList(3, 6).joinToString(","),
                    picked.subList(6, 9).joinToString(","), "Requested", now(),
                ).also { it.seq = ++seq }
                challenges.add(c)
                ok("Challenge created", c)
            }
            "v1/challenge-request.php" -> {
                val uid = user(p.field("user_id")).id
                ok("Success", mapOf("requests" to challenges.filter { it.player2 == uid && it.status == "Requested" }.map {
                    val sender = user(it.player1)
                    linkedMapOf("id" to it.id, "name" to sender.name, "player_id" to sender.playerId, "profile_image" to sender.profileImage)
                }))
            }
            "v1/challenge-accept.php" -> {
                val c = challenge(p.field("id"))
                c.status = p.field("status")
                c.updated_at = now()
                c.seq = ++seq
                ok("Status updated")
            }
            "v1/challenge-view.php" -> {
                val uid = user(p.field("user_id")).id
                ok("Success", mapOf("challenges" to challenges
                    .filter { (it.player1 == uid || it.player2 == uid) && it.status.endsWith("_TURN") }
                    .map { summary(it) }))
            }
            "v1/challenge-recent-complete.php" -> {
                val uid = user(p.field("user_id")).id
                ok("Success", mapOf("challenges" to challenges
                    .filter { (it.player1 == uid || it.player2 == uid) && it.status == "Completed" }
                    .sortedByDescending { it.seq }
                    .map { summary(it) }))
            }
            "v1/challenge-detail.php" -> ok("Success", challenge(p.field("id")))
            "v1/challenge-questions.php" -> {
                val byId = questionsByLevel.values.flatten().associateBy { it.id }
                val ids = p.field("questions").split(',').map { it.trim() }.filter { it.isNotEmpty() }
                ok("Success", mapOf("questions" to ids.map { questionMap(byId[it] ?: throw Failure("Unknown question id $it")) }))
            }
            "v1/challenge-submit.php" -> {
                val c = challenge(p.field("id"))
                val m = Regex("P([12])_R([123])_TURN").matchEntire(c.status) ?: throw Failure("Challenge is not awaiting a turn")
                val score = p.field("score")
                when (m.groupValues[1] + m.groupValues[2]) {
                    "11" -> c.p1_r1_score = score
                    "12" -> c.p1_r2_score = score
                    "13" -> c.p1_r3_score = score
                    "21" -> c.p2_r1_score = score
                    "22" -> c.p2_r2_score = score
                    "23" -> c.p2_r3_score = score
                }
                c.status = p.field("status")
                c.updated_at = now()
                c.seq = ++seq
                if (c.status == "Completed") {
                    fun ones(vararg s: String?) = s.sumOf { it.orEmpty().count { ch -> ch == '1' } }
                    val a = ones(c.p1_r1_score, c.p1_r2_score, c.p1_r3_score)
                    val b = ones(c.p2_r1_score, c.p2_r2_score, c.p2_r3_score)
                    c.winner = if (a > b) c.player1 else if (b > a) c.player2 else null
                }
                ok("Score submitted")
            }
            "v1/challenge-notify.php" -> {
                notifications.add(p.field("player_id") to p.field("player_name"))
                ok("Notification sent")
            }
            else -> null
        }
    }
}

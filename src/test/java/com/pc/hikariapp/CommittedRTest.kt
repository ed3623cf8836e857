package com.pc.hikariapp

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Every resource pinned in res/values/public.xml must have that id in aapt's table (target/aapt/R.txt)
 * and in the committed R.java, which is what the app code is compiled against.
 */
class CommittedRTest {
    private val publicEntry = Regex("""<public\s+type="([^"]+)"\s+name="([^"]+)"\s+id="(0x[0-9a-fA-F]+)"\s*/>""")

    @Test
    fun pinnedIdsMatchTableAndCommittedR() {
        val table = File("target/aapt/R.txt").readLines()
            .map { it.split(' ', limit = 4) }
            .filter { it.size == 4 && it[0] == "int" }
            .associate { "${it[1]}/${it[2]}" to Integer.decode(it[3].trim()) }
        val committed = R::class.java.declaredClasses.flatMap { type ->
            type.declaredFields.filter { it.type == Int::class.javaPrimitiveType }
                .map { "${type.simpleName}/${it.name}" to it.getInt(null) }
        }.toMap()

        val pinned = publicEntry.findAll(File("src/main/res/values/public.xml").readText()).map {
            "${it.groupValues[1]}/${it.groupValues[2].replace('.', '_')}" to Integer.decode(it.groupValues[3])
        }.toList()
        assertTrue(pinned.isNotEmpty())
        for ((key, id) in pinned) {
            assertEquals("aapt table: $key", id, table[key])
            assertEquals("committed R: $key", id, committed[key])
        }
    }
}

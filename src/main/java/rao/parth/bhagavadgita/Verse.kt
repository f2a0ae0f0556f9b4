/*
 * Holds a verse number and its text, both mutable.
 */
package rao.parth.bhagavadgita

class Verse (id: Int, body:String) {
    var id: Int = 0
    var body: String

    init {
        this.id = id
        this.body = body
    }
}

/*
 * Deals members randomly into labelled groups and returns each group as a text block. createGrup
 * and createMember build the inputs. generateGroup consumes both lists: it fills each group with
 * up to memberPerGroup random members and spreads leftovers one per group. It returns the blocks
 * sorted, which the padded labels turn into group order.
 */
package helper

import kotlin.random.Random

class GroupingController {

    fun createGrup(num_of_group: Int) : ArrayList<String>
    {
        val data = ArrayList<String>()
        for (i in 1..num_of_group)
        {
            // Pads numbers to the digit count of num_of_group so text order matches numeric order:
            // with 12 groups the labels are Group 01 to Group 12.
            data.add("Group ".plus(i.toString().padStart(num_of_group.toString().length, '0')))
        }
        return data
    }

    fun createMember(num_of_member: Int) : ArrayList<String>
    {
        val data = ArrayList<String>()
        for (i in 1..num_of_member)
        {
            data.add(i.toString())
        }
        return data
    }

    fun generateGroup(group: ArrayList<String>, member: ArrayList<String>, memberPerGroup: Int, isSimple: Boolean) : ArrayList<String>
    {
        val generatedGroup = ArrayList<String>()
        // Simple mode puts members on one line separated by two tabs; otherwise each numbered
        // member gets its own line.
        val newLine = if (isSimple) "\t\t" else "\n"
        for (g in 0 until group.size)
        {
            // Always takes the first remaining label and removes it, so the labels are walked in
            // order and group ends empty.
            var groupItem = "${group[0]} \n"
            group.removeAt(0)
            if (isSimple)
            {
                for(i in 0 until memberPerGroup)
                {
                    if (member.size > 0)
                    {
                        // Removing the randomly picked member means nobody is dealt twice; with
                        // one left, index 0 is used directly.
                        val index = if (member.size > 1) Random.nextInt(0, member.size) else 0
                        val memberItem = member[index]
                        groupItem += "$memberItem$newLine"
                        member.removeAt(index)
                    }
                }
            }
            else
            {
                var nomor = 1
                for(i in 0 until memberPerGroup)
                {
                    if (member.size > 0)
                    {
                        val index = if (member.size > 1) Random.nextInt(0, member.size) else 0
                        val memberItem = member[index]
                        groupItem += "$nomor.\t$memberItem$newLine"
                        member.removeAt(index)
                        nomor++
                    }
                }
            }

            generatedGroup.add(groupItem)
        }

        // Leftover members go one each to randomly chosen, not yet extended groups
        if(member.size > 0)
        {
            // Example: with 7 members, 3 groups and 2 per group, one member remains and is
            // appended to a random block as number 3.
            var nomor = (memberPerGroup + 1).toString().plus(".\t")
            val additionalItem = ArrayList<String>()
            for(i in 0 until member.size)
            {
                if (member.size > 0)
                {
                    val indexG = if (generatedGroup.size > 1) Random.nextInt(0, generatedGroup.size) else 0
                    val groupItem = generatedGroup[indexG]
                    val memberItem = member[0]
                    member.removeAt(0)
                    if(isSimple)
                    {
                        additionalItem.add(groupItem + memberItem + "\t\t")
                    }
                    else
                    {
                        additionalItem.add(groupItem + nomor + memberItem + "\t\t")
                    }
                    generatedGroup.removeAt(indexG)
                }
            }
            generatedGroup.addAll(additionalItem)
        }

        // Extended blocks were appended at the end; sorting by their padded labels puts every
        // block back in group order.
        generatedGroup.sort()
        return generatedGroup
    }
}

@file:JvmName("TeamKt")

package com.talvomex.model

/**
 * Throws NoSuchElementException when no team matches either teamId or sharedTeamId.
 */
fun Collection<Team>.findTeamForProject(project: Project) =
	first { team -> team.id == project.teamId || team.id == project.sharedTeamId }
